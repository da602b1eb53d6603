package com.garnefen.tattoosideas.Bakland;

/**
 * One frame of the frames grid, as ImageMaster stores it.
 */
public class Kuttiya {

    String ImageName;

    public Kuttiya(String imageName) {
        ImageName = imageName;
    }

    public String getImageName() {
        return ImageName;
    }
}
