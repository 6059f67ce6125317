// Part of the back-end stand-in (see Backend): signature, ID card, face and video uploads.
package com.pririnix.backend;

class CaptureApi implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
