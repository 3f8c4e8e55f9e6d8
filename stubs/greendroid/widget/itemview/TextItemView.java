// Stand-in for GreenDroid's TextItemView: a TextView showing the text of a text item (greendroid.widget.a.h).
package greendroid.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import greendroid.widget.a.c;
import greendroid.widget.a.h;

public class TextItemView extends TextView implements a_2 {

    public TextItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void a() {
        // Nothing to prepare.
    }

    @Override
    public void a(c item) {
        setText(((h) item).b);
    }
}
