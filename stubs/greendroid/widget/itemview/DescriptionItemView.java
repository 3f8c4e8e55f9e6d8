// Stand-in for GreenDroid's DescriptionItemView: the text item view of description items.
package greendroid.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;

public class DescriptionItemView extends TextItemView {

    public DescriptionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
