/*
 * Common base for the demo screens. It locks the screen to portrait, creates the shared
 * CertSupport, lets the subclass build its views and then drives two callbacks through a
 * main-thread Handler. Message 1, sent once from a background thread about 500 ms after creation,
 * calls handlerRenderView; message 2, sent by subclasses, calls handlerShowMsg. Every created
 * activity is recorded in a static list so that finishAll and exit can close them all together.
 */
package cn.com.talvevo.pnxclient.demo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.cert.CertSupport;

import java.util.LinkedList;

public abstract class BaseActivity extends Activity{
    protected CertSupport certSupport;
    public static String storeMode;

    static LinkedList<Activity> sAllActivitys = new LinkedList<Activity>();

    protected String msg="";
    protected Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sAllActivitys.add(this);
        // 禁止横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Created before initView, so subclass views and later callbacks can rely on it.
        certSupport = PNXClientContext.getInstance(this,"").createCertSupport();
        initView();

        // Created after initView, so initView itself must not post to the handler. The no-argument
        // Handler binds to the thread running onCreate, which is the main thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message message){
                if(message.what==1)
                    handlerRenderView();
                else if(message.what==2)
                    handlerShowMsg();
            }
        };

        Runnable runnable=new Runnable()
        {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }
        };
        Thread thread=new Thread(runnable);
        thread.start();
    }

    public abstract void initView();

    public abstract void handlerRenderView();

    public abstract void handlerShowMsg();

    public static void finishAll() {
        for (Activity activity : sAllActivitys)
        {
            activity.finish();
        }
        sAllActivitys.clear();
    }
    public static void exit() {
        // 退出所有活动
        BaseActivity.finishAll();
        System.exit(0);
    }
}
