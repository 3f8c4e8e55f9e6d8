// Stand-in for GreenDroid's list item under the obfuscated name the callers use; the same class as
// greendroid.widget.item.Item.
package greendroid.widget.a;

public abstract class c extends greendroid.widget.item.Item {
}
