package com.pribero.home;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.clj.fastble.BleManager;

import io.reactivex.plugins.RxJavaPlugins;

import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that run the app under Robolectric: the sandbox is reused between tests, so
 * the static state of ARouter, BleManager and RxJava's hooks is reset after each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void resetStaticState() {
        // ButterKnife re-enables clicks with a posted task: run it before the sandbox is reused
        shadowOf(Looper.getMainLooper()).idle();
        BleManager.getInstance().destroy();
        RxJavaPlugins.reset();
        ARouter.openDebug();
        ARouter.getInstance().destroy();
    }
}
