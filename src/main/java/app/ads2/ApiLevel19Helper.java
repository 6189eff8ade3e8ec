/*
 * API 19 layer that replaces the inherited view check with isAttachedToWindow alone and supplies
 * fixed layout params from p.
 */
package app.ads2;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(value = 19)
public class ApiLevel19Helper extends ApiLevel18Helper {

    @Override
    public final boolean b(View view) {
        return view.isAttachedToWindow();
    }

    @Override
    public final ViewGroup.LayoutParams p() {
        return new ViewGroup.LayoutParams(-1, -1);
    }
}
