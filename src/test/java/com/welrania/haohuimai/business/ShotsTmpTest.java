package com.welrania.haohuimai.business;

import android.content.Intent;

import com.welrania.haohuimai.business.subclassify.SubClassifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotsTmpTest {
    @Test
    public void sub() throws Exception {
        Screens.start();
        SubClassifyActivity s = Screens.open(SubClassifyActivity.class, new Intent().putExtra("TypeId", 1).putExtra("TypeName", "厨房"));
        System.out.println("DBG opened");
        Screens.settleFor(3000);
        System.out.println("DBG settled");
    }
}
