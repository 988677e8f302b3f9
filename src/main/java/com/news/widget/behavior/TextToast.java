/*
 * Toast that shows a message in a custom layout centered on the screen. The constructor inflates
 * R.layout.toast_view and keeps its toast_text TextView. setMessage and setMessageRes fill that
 * view in before the toast is shown.
 */
package com.news.widget.behavior;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xender.news.R;

public class TextToast extends Toast
{
    private Context context=null;
    private TextView textView=null;
    private View view=null;

    public TextToast(Context context)
    {
        super(context);
        this.context=context;
        if(view==null)
        {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            // Inflating with no parent means the layout's root layout parameters are not applied.
            view = inflater.inflate(R.layout.toast_view, null);
            textView=(TextView)view.findViewById(R.id.toast_text);
            setView(view);
            setGravity(Gravity.CENTER, 0, 0);
        }
    }

    public void setMessage(String message)
    {
        textView.setText(message);
    }

    public void setMessageRes(int resId)
    {
        textView.setText(context.getString(resId));
    }
}
