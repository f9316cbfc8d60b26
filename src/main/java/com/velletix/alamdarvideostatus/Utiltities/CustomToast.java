package com.velletix.alamdarvideostatus.Utiltities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velletix.alamdarvideostatus.R;

/**
 * A Toast showing its message in the app's own custom_toast layout.
 */
public class CustomToast extends Toast {
    private Context mContext;

    public CustomToast(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Must be called before show(), since this toast has no view of its own until then.
     */
    public void setCustomView(String aMsg) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_toast, null);
        TextView text = view.findViewById(R.id.toast_text);
        text.setText(aMsg);
        setView(view);
    }
}
