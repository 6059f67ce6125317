// Stand-in for the support library's @LayoutRes annotation (no registry serves it).
package android.support.annotation;

public @interface LayoutRes {
}
