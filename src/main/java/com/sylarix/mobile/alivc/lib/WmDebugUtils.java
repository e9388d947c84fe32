/*
 * Shows a debug dialog with four numeric fields and a corner radio group. On confirm it hands the
 * parsed values to a caller-supplied listener. Each field goes through string2float, so blank or
 * malformed input arrives as 0 instead of failing.
 */
package com.sylarix.mobile.alivc.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

public class WmDebugUtils {


    /**
     * Receives the confirmed values: the third edit field is passed in the scale slot and the
     * fourth as the transparency value.
     */
    public interface OnSetChangedListener
    {
        void onSetChanged(float dx, float dy, float scale, int position,float transparentPercent);
    }

    public static void showWmDebugDialog(Activity activity, final OnSetChangedListener listener)
    {
        View view = View.inflate(activity, R.layout.dialog_wm, null);
        final EditText xEt = view.findViewById(R.id.xEdt);
        final EditText yEdt = view.findViewById(R.id.yEdt);
        final EditText zEdt = view.findViewById(R.id.zEdt);
        final RadioGroup rg = view.findViewById(R.id.locRg);
        final EditText sEdt = view.findViewById(R.id.sEdt);
        new AlertDialog.Builder(activity)
                .setTitle("水印参数设置")
                .setView(view)
                .setNegativeButton("取消",null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null listener the confirm button only closes the dialog, since
                        // AlertDialog dismisses itself on button clicks.
                        if(listener != null)
                        {

                            // The position code comes from the checked radio button: ltRb gives 1,
                            // lbRb 3 and rbRb 4. Any other checked id, including none (-1), keeps
                            // 2.
                            int location = 2;
                            if(R.id.ltRb == rg.getCheckedRadioButtonId())
                            {
                                location = 1;
                            }
                            else if(R.id.lbRb == rg.getCheckedRadioButtonId())
                            {
                                location = 3;
                            }
                            else if(R.id.rbRb == rg.getCheckedRadioButtonId())
                            {
                                location = 4;
                            }

                            listener.onSetChanged(string2float(xEt.getText().toString()),
                                    string2float(yEdt.getText().toString()),
                                    string2float(zEdt.getText().toString()),
                                    location,
                                    string2float(sEdt.getText().toString()));

                        }
                    }
                }).create().show();
    }

    /**
     * Parses with Float.valueOf, e.g. "1.5" gives 1.5f. Any exception, as from empty or
     * non-numeric text, yields 0.
     */
    private static float string2float(String string)
    {
        try{
            return Float.valueOf(string);
        }
        catch (Exception e)
        {
            return 0;
        }
    }
}
