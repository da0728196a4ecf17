package com.lordara.base.app;

import android.app.Application;
import android.content.Context;

import com.lordara.base.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallIdTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clears the static cachedId by reflection, as a new process would start. The field name must
     * match InstallId.
     */
    @Before
    public void newProcess() throws Exception {
        Field cached = InstallId.class.getDeclaredField("cachedId");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /** The id is made once and read back in later processes, from the preference copy when the file is lost. */
    @Test
    public void installIdIsStable() throws Exception {
        String id = InstallId.getInstallId(context);
        assertEquals(32, id.length());

        newProcess();
        assertEquals(id, InstallId.getInstallId(context));

        // With uuid.txt deleted, only the preference copy remains. The id must come back from it
        // and be written to the file again.
        new File(context.getFilesDir(), "uuid.txt").delete();
        newProcess();
        assertEquals(id, InstallId.getInstallId(context));
        assertEquals(id, FileUtils.readInternalFile("uuid.txt", context));
    }

    /** Once known, the id is not read from the file again. */
    @Test
    public void knownIdIsNotReadAgain() {
        String id = InstallId.getInstallId(context);
        // Overwriting the file after the first read must not change the id, because the known
        // value is returned.
        FileUtils.writeInternalFile("uuid.txt", "another", context);
        assertEquals(id, InstallId.getInstallId(context));
    }
}
