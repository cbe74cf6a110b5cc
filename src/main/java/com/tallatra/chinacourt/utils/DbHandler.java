/*
 * Persists NewsBean and JdDataBean records through one shared xUtils DbUtils handle, grouping rows
 * by a tag string. getInstance must run first, because it creates both the singleton and the
 * database handle that every other method reads from the static field. The save methods stamp the
 * tag onto the bean, then insert or update it by id. The get methods fetch all rows for one tag,
 * and the delete and clear methods remove rows. Database errors are printed and swallowed, so
 * callers never see an exception.
 */
package com.tallatra.chinacourt.utils;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.tallatra.chinacourt.bean.JdDataBean;
import com.tallatra.chinacourt.bean.NewsBean;

import java.util.List;

public class DbHandler {

    public static DbUtils db;

    public static DbHandler handler;
    
    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore whatever context is passed.
     */
    public static DbHandler getInstance(Context context)
    {
    	if(handler==null){
    		handler=new DbHandler();
    		db = DbUtils.create(context);
    	}
    	return handler;
    }
    
    private DbHandler(){
    	
    }

    public void save(NewsBean newsBean,String tag){
    	if(db !=null && newsBean != null){
    		newsBean.setTag(tag);
    		try {
    			// Upsert by id: if a row with id 5 is already stored, the row where id = 5 is
    			// updated; otherwise a new row is inserted.
    			NewsBean b = db.findById(NewsBean.class,
    					newsBean.getId());
    			if (b != null) {
    				db.update(newsBean,
    						WhereBuilder.b("id", "=", newsBean.getId()));
    				Log.d("NewsBean 更新", newsBean.getId()+"");
    			} else {
    				db.save(newsBean);
    				Log.d("NewsBean 保存", newsBean.getId()+"");
    			}
    		} catch (DbException e) {
    			e.printStackTrace();
    		}
    	}
    }
    public void deleteNewsBeanByTag(NewsBean newsBean,String tag){
        
        try {
            // Matches on the id and tag held by the bean itself.
            db.delete(NewsBean.class,WhereBuilder.b("id", "=", newsBean.getId()).and("tag", "=", newsBean.getTag()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    
    public void clearNewsBean(){
        try {
            db.deleteAll(NewsBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    
    public List<NewsBean> getNewsBean(String tag) {  
        List<NewsBean> list;
        try {  
            list = db.findAll(Selector.from(NewsBean.class).where("tag", "=", tag) );  
            // An empty result and a database failure both yield null, never an empty list.
            if (list != null && list.size() > 0)  
                return list;
        } catch (DbException e) {  
            e.printStackTrace();
        }
        return null;  
    }
    
    
    
    
    
    
    public void save(JdDataBean jdDataBean,String tag){
    	if(db !=null && jdDataBean != null){
    		try {
								
						JdDataBean b = db.findById(JdDataBean.class,
								jdDataBean.getId());
						// Here the tag is set after the lookup, which does not affect the by-id
						// search.
						jdDataBean.setTag(tag);
						if (b != null) {
							db.update(jdDataBean,
									WhereBuilder.b("id", "=", jdDataBean.getId()));
							Log.d("JdDataBean 更新", jdDataBean.getId()+"");
						} else {
							db.save(jdDataBean);
							Log.d("JdDataBean 保存", jdDataBean.getId()+"");
						}
					
					
				} catch (DbException e) {
					e.printStackTrace();
				}
			
    	}
    }

    public void clearJdDataBean(){
        try {
            db.deleteAll(JdDataBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    
    public List<JdDataBean> getJdDataBean(String tag) {  
        List<JdDataBean> list;  
        try {  
            list = db.findAll(Selector.from(JdDataBean.class).where("tag", "=", tag) );  
            if (list != null && list.size() > 0)  
                return list;
        } catch (DbException e) {  
            e.printStackTrace();
        }
        return null;  
    }
}
