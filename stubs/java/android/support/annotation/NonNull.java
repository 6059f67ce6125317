// Stand-in for the support library's @NonNull annotation (no registry serves it).
package android.support.annotation;

public @interface NonNull {
}
