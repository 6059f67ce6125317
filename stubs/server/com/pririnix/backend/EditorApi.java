// Part of the back-end stand-in (see Backend): the editor's uploads.
package com.pririnix.backend;

class EditorApi implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
