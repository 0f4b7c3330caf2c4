/*
 * Provides shared activity helpers: a recursive view cleaner that drops image and background
 * drawables, a login check that asks the Solvoria user client for the "me" user, and a timed wait
 * on the activity's own monitor. The login check stores the result in the static MelvozaUserData
 * fields before it calls a LoginCheckCallBack. Subclasses such as the splash screen call
 * checkLogin and carry on from the callback.
 */
package jp.melvoza.game.common.foundation.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solvoria.android.sdk.common.core.SolvoriaApiSetting;
import com.solvoria.android.sdk.common.core.SolvoriaManager;
import com.solvoria.android.sdk.common.core.SolvoriaManagerImpl;
import com.solvoria.android.sdk.common.core.SolvoriaRequestListener;
import com.solvoria.android.sdk.graph.user.SolvoriaGraphUserClient;
import com.solvoria.android.sdk.graph.user.User;

import java.util.EventListener;

import jp.melvoza.game.common.foundation.data.MelvozaUserData;
import jp.melvoza.game.common.foundation.util.LogUtil;

public class BaseActivity extends Activity  {

    /**
     * Walks the view tree depth-first, clearing each view's image and background and then
     * recursing into every child of a ViewGroup; the argument must be non-null, since a null view
     * reaches the background call.
     */
    protected static final void cleanView(View view){

        if( view instanceof ImageView ){
            ImageView iv = (ImageView)view;
            iv.setImageDrawable(null);
        }else if( view instanceof ImageButton ){
            ImageButton ib = (ImageButton)view;
            ib.setImageDrawable(null);
        }

        view.setBackgroundDrawable(null);

        if( view instanceof ViewGroup){
            ViewGroup vg = (ViewGroup)view;
            // The child count is read once before the loop, which holds because the recursion only
            // clears drawables and never adds or removes children.
            int size = vg.getChildCount();
            for(int ii=0; ii<size; ii++ ){

                View cv = vg.getChildAt(ii);
                BaseActivity.cleanView(cv);

            }
        }
    }
    //ログインチェック
    public void checkLogin(final LoginCheckCallBack callback) {
        /** アメーバフレームワークラッパークラスの準備 */
        SolvoriaManager manager = new SolvoriaManagerImpl(this);
        SolvoriaGraphUserClient client = new SolvoriaGraphUserClient(manager);
        // Both outcomes overwrite the shared MelvozaUserData before the callback runs, so the
        // callback sees the result of this check.
        client.getUser("me", SolvoriaApiSetting.getDefault(), new SolvoriaRequestListener<User>() {
            @Override
            public void onFailure(Throwable tr) {
                LogUtil.d("dev@ debug onFailure");
                MelvozaUserData.id = "";
                MelvozaUserData.name = "";
                MelvozaUserData.isLogin = false;
                callback.endCheckLogin(false);
            }
            @Override
            public void onSuccess(User data) {
                LogUtil.d("dev@ debug onSuccess");

                MelvozaUserData.id = data.id;
                MelvozaUserData.name = data.name;
                MelvozaUserData.isLogin = true;
                callback.endCheckLogin(true);
            }
        });
    }
    /**
     * Blocks the calling thread for up to msec milliseconds unless this activity is notified;
     * synchronized is required because Object.wait needs the monitor, and msec 0 waits until
     * notified. An interrupt ends the wait early and is only logged.
     */
    public synchronized void watingLoad(long msec) {
        try {
            this.wait(msec);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with true after a successful user fetch and false after any failure.
     */
    public interface LoginCheckCallBack extends EventListener {
        void endCheckLogin(boolean isLogin);
    }
}
