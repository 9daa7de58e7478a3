// Stand-in for the image-slider library, which is not served here (see README).
package com.glide.slider.library.slidertypes;

import android.content.Context;
import android.os.Bundle;

import com.bumptech.glide.request.RequestOptions;

// One slide: the image URL and the Glide options it is loaded with.
public class DefaultSliderView {
    final Context context;
    public String url;
    public RequestOptions requestOptions = new RequestOptions();
    public boolean progressBarVisible;
    private Bundle bundle;

    public DefaultSliderView(Context context) {
        this.context = context;
    }

    public DefaultSliderView image(String url) {
        this.url = url;
        return this;
    }

    public DefaultSliderView setRequestOption(RequestOptions requestOptions) {
        this.requestOptions = requestOptions;
        return this;
    }

    public void setProgressBarVisible(boolean visible) {
        progressBarVisible = visible;
    }

    public void bundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
