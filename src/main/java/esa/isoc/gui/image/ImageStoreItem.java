package esa.isoc.gui.image;

/**
 * Cache key that matches only when name, width and height all match.
 */
public class ImageStoreItem {
    
    int imageWidth, imageHeight;
    String imageName;
    
    public ImageStoreItem( String name, int width, int height) {
        imageName = name;
        imageWidth = width;
        imageHeight = height;
    }
    
    /**
     * Equals method takes into account the icon name and its 
     * width and height. If any of these are different then
     * it considers an object of this class to be different.
     */
    public boolean equals(Object obj) {
        boolean equal = false;
        
        if( obj instanceof ImageStoreItem) {
            ImageStoreItem item = (ImageStoreItem)obj;
            // imageName is dereferenced here, so this item's name must not be null.
            equal = ( this.imageName.equals( item.imageName) && 
                    this.imageWidth == item.imageWidth && this.imageHeight == item.imageHeight );
        }
        return equal;
    }
    
    public int hashCode() {
        String tmp;
        
        // Equal items always give equal strings, e.g. "a.gif" at 12x34 gives "a.gif1234". The size
        // 1x234 gives the same hash, but equals still tells the two apart.
        tmp = imageName + Integer.toString( imageWidth) + Integer.toString( imageHeight);
        return tmp.hashCode();
    }

}
