/*
 * Base for JS components: keeps the JSContext and requires each subclass to supply a name.
 */
package unnamed;

public abstract class BaseJSComponent {
    protected JSContext mContext;

    public BaseJSComponent(JSContext context) {
        mContext = context;
    }

    public abstract String getName();
}
