// Stand-in for the APICloud H5 engine's event listener: receives the events a page sends by name.
package com.uzmap.pkg.openapi;

public abstract class Html5EventListener {

    private final String name;

    public Html5EventListener(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void onReceive(WebViewProvider sender, Object data);
}
