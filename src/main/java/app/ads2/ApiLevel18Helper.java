/*
 * API 18 overrides of m0_2. They provide a view check that also passes when the view has a window
 * ID, a free-space query on the data directory gated by the E1 flag, and a fixed integer from o.
 */
package app.ads2;

import android.annotation.TargetApi;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;

import com.google.android.gms.ads.internal.util.m0_2;
import com.google.android.gms.internal.ads.d0_2;
import com.google.android.gms.internal.ads.ev2;
import com.google.android.gms.internal.ads.s_2;

@TargetApi(value = 18)
public class ApiLevel18Helper extends m0_2 {

    @Override
    public boolean b(View view) {
        return super.b(view) || view.getWindowId() != null;
    }

    @Override
    public final long s() {
        s_2<Boolean> flag = d0_2.E1;
        if (!ev2.e().c(flag).booleanValue()) {
            return -1L;
        } else {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            // Free bytes are divided by 1024 with integer division; for example, 10,500 bytes
            // gives 10. When the flag is off, -1 is returned and no query is made.
            return statFs.getAvailableBytes() / 1024L;
        }
    }

    @Override
    public final int o() {
        return 14;
    }
}
