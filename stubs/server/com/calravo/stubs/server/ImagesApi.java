package com.calravo.stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Images of the catalogue and ads (http://cdn.shop.example/...): each path answers a small PNG (a
 * JPEG for .jpg) of one solid colour taken from the path, so that different images tell apart.
 */
public final class ImagesApi implements ApiFamily {

    @Override
    public void register(Routes routes) {
        routes.path("cdn.shop.example", "/", ImagesApi::image);
    }

    private static Object image(ApiRequest request) throws Exception {
        int rgb = 0x404040 | (request.path.hashCode() & 0xbfbfbf);
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, request.path.matches(".*\\.jpe?g$") ? "jpg" : "png", out);
        return out.toByteArray();
    }
}
