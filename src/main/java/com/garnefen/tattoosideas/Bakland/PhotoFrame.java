package com.garnefen.tattoosideas.Bakland;

/**
 * One frame of the frames grid, as ImageMaster stores it.
 */
public class PhotoFrame {

    /**
     * Package-private and not final, so classes in this package can reassign it after
     * construction.
     */
    String ImageName;

    public PhotoFrame(String imageName) {
        ImageName = imageName;
    }

    public String getImageName() {
        return ImageName;
    }
}
