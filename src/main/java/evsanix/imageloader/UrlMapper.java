package evsanix.imageloader;

/** Maps an image address to the one to load it from. */
public interface UrlMapper {
    String resolve(String imageUrl);
}
