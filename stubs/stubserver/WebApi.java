// Part of the stand-in for the app's own backend (see StubServer): the hybrid pages the web
// container opens (app.example/travelAssistant/..., files under stubs/stubserver/web/) and the
// close icon the container's nav bar loads (cdn.example/android/close.png, drawn here).
package stubserver;

import java.io.IOException;
import java.io.InputStream;

public class WebApi {
    /** The pages of the ride guide and what they reference. */
    static final String[] FILES = {
            "travelAssistant/3301/index.html",
            "travelAssistant/3301/rules.html",
            "travelAssistant/3301/bridge.js",
    };

    public static void register(StubServer s) {
        for (final String file : FILES) {
            s.path("app.example", "/" + file, req -> StubServer.Reply.bytes(type(file), read("web/" + file)));
        }
        s.path("cdn.example", "/android/close.png", req -> StubServer.Reply.bytes("image/png", closeIcon()));
    }

    static String type(String file) {
        return file.endsWith(".js") ? "application/javascript; charset=utf-8" : "text/html; charset=utf-8";
    }

    static byte[] read(String resource) throws IOException {
        try (InputStream in = WebApi.class.getResourceAsStream(resource)) {
            return StubServer.readAll(in);
        }
    }

    /** A dark grey cross on white. */
    static byte[] closeIcon() {
        Png png = new Png(48, 48, 0xFFFFFF);
        png.line(12, 12, 36, 36, 2, 0x333333);
        png.line(36, 12, 12, 36, 2, 0x333333);
        return png.encode();
    }
}
