// Stand-in for the ColorDialog library, which no registry serves; written from MainActivity's calls.
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a coloured title bar, a picture and two buttons. The buttons carry the ids
 * android.R.id.button1 (positive) and android.R.id.button2 (negative).
 */
public class ColorDialog extends Dialog {

    public interface OnPositiveListener {
        void onClick(ColorDialog dialog);
    }

    public interface OnNegativeListener {
        void onClick(ColorDialog dialog);
    }

    private final TextView title;
    private final ImageView image;
    private final Button positive, negative;

    public ColorDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setId(android.R.id.title);
        title.setPadding(32, 32, 32, 32);
        image = new ImageView(context);
        image.setId(android.R.id.icon);
        positive = new Button(context);
        positive.setId(android.R.id.button1);
        negative = new Button(context);
        negative.setId(android.R.id.button2);
        root.addView(title);
        root.addView(image);
        root.addView(positive);
        root.addView(negative);
        setContentView(root);
    }

    public void setColor(int color) {
        title.setBackgroundColor(color);
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    public void setContentImage(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    public ColorDialog setPositiveListener(CharSequence text, final OnPositiveListener listener) {
        positive.setText(text);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ColorDialog.this);
            }
        });
        return this;
    }

    public ColorDialog setNegativeListener(CharSequence text, final OnNegativeListener listener) {
        negative.setText(text);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ColorDialog.this);
            }
        });
        return this;
    }
}
