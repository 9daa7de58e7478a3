// Stand-in for the image-slider library, which is not served here (see README).
package com.glide.slider.library.animations;

// Animates a slide's description; the slides of this stand-in carry none.
public class DescriptionAnimation {
}
