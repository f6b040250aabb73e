/* Stand-in for the app's backend image files (the backend is not available here): a plain square PNG per image name, its colour worked out from the name, so pictures load from this machine. */
package backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Placeholder {

    /**
     * Each image is a 160-pixel square of one colour, whatever size and content the backend's
     * picture of that name has.
     */
    private static final int SIZE = 160;
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Placeholder() {
    }

    /** The PNG for name: one colour whose hue comes from the name, the same on every call. */
    static byte[] png(String name) {
        return CACHE.computeIfAbsent(name, Placeholder::draw);
    }

    private static byte[] draw(String name) {
        float hue = (name.hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.9f);
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
