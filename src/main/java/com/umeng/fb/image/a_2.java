/*
 * Loads images into ImageViews through an in-memory LRU bitmap cache and a background thread per
 * miss. The view is tagged with its url, then a cached bitmap is posted straight away, or a thread
 * fetches one through b_2, caches it and posts it. The Handler sizes the view to the bitmap and
 * shows it only if the view's tag still equals that url.
 */
package com.umeng.fb.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.fb.util.c_2;

/**
 * 图片加载：内存缓存 + 异步下载
 */
public class a_2 {
    
    private static a_2 b ;
    private static final String a = a_2.class.getName();

    
    private LruCache<String, Bitmap> c;
    
    private Handler d;//用于图片赋值
    
    private a_2(){
        b();
    }
    
    /**
     * Lazily creates the single shared instance.
     */
    public static a_2 a(){
        if(b == null){
            synchronized (a_2.class) {
                if(b == null){
                    b = new a_2();
                }
            }
        }
        return b;
    }
    
    /**
     * 初始化缓存与handler
     */
    private void b(){
        // maxMemory is in bytes and sizeOf counts bytes, so a 64 MB heap gives an 8 MB cache, in
        // which a 200x100 ARGB_8888 bitmap takes 800 * 100 = 80 000 bytes.
        final int memClass = (int) Runtime.getRuntime().maxMemory();
        final int cacheSize = memClass / 8;
        c = new LruCache<String, Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return a(key, value);
            }
            protected int a(String url, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };

        // Bound to the Looper of the thread that first calls a(), which must have one; every view
        // update runs there.
        d = new Handler() {
            
            @Override
            public void handleMessage(Message msg) {
                a_3 task = (a_3) msg.obj;
                Bitmap bitmap = task.a;
                ImageView view = task.b;
                String url = task.c;
                // The view is resized even when its tag no longer matches; its layout params must
                // be non-null.
                ViewGroup.LayoutParams params = task.b.getLayoutParams();
                params.height = bitmap.getHeight();
                params.width = bitmap.getWidth();
                view.setLayoutParams(params);
                if(view.getTag().toString().equals(url))//只有当前view的tag与url一致时才进行显示
                    view.setImageBitmap(bitmap); 
            }
        };
        
    }
    
    /**
     * 相关图片显示
     *  
     * @param url 图片地址
     * @param view 显示的图片控件
     * @param defaultRes 默认图片
     */
    public void a(String url , ImageView view , int defaultRes){
        // A null url or view, or a url failing c_2.c, changes nothing, and defaultRes is not
        // applied.
        if(url != null && c_2.c(url) && view != null){
            // A later call with another url retags the view, so this request's late result is
            // ignored.
            view.setTag(url);//设置TAG用于复用
            Bitmap bit = a(url);
            if(bit != null){
                //已经缓存直接发送给handler处理
                a(url,view, bit);
            }else{
                //否则，重开线程异步接收
                b(url, view, defaultRes);
            }
        }
    }

    /**
     * 线程异步处理，获得图片
     */
    private void b(final String url,final ImageView view,final int defaultRes){
        // One thread per miss with no deduplication: two requests for the same url download twice,
        // and the cache keeps the first.
        new Thread(new Runnable(){
            @Override
            public void run() {
                Bitmap bit = a_2.this.a(url,defaultRes);
                // A null result caches and posts nothing, leaving the view's current image.
                if(bit != null){
                    a_2.this.a(url, bit);
                    a_2.this.a(url, view,bit);
                }
            }
            
        }).start();
    }
    
    /**
     * 下载网络图片
     */
    private Bitmap a(String url,int defaultRes){
        Bitmap bit = b_2.a(url, defaultRes);
        return bit;
    }
    
    
    /**
     * 发送给更新handler
     */
    private void a(String url,ImageView view,Bitmap bit){
        Message msg = Message.obtain();
        a_3 task = new a_3();
        task.a = bit;
        task.c = url;
        task.b = view;
        msg.obj = task;
        d.sendMessage(msg);
    }
    
    /**
     * 缓存图片
     */
    private void a(String url,Bitmap bit){
        // Only the first bitmap stored for a url is kept.
        if(a(url) == null && bit != null){
            c.put(url, bit);//LruCache：在缓存池中移除最久未使用的存储
        }
    }
    
    /**
     * 读取缓存图片
     */
    private Bitmap a(String url){
        return c.get(url);
    }
    
    /**
     * UI渲染的关键数据组合对象
     */
    private class a_3 {
        Bitmap a;
        ImageView b;
        String c;
    }
}
