/*
 * Test screen that runs PublicUtils and UserInfoUtils setup before showing the xiaozu_test layout.
 */
package com.galnovel.xiaozu;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class TestActivity extends FatherActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PublicUtils.init(this);
        UserInfoUtils.userInfoInit(this);
        setContentView(R.layout.xiaozu_test);
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Back ends the whole process with System.exit instead of finishing the activity, and
        // returning true consumes the key.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
}
