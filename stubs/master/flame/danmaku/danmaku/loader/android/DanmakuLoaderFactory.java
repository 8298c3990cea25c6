// Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory (the library is not served at the version
// used): the loader reads the whole stream as UTF-8 text, the data source of a parser.
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    public static ILoader create(String tag) {
        // Only the bili tag gives a loader in this stub and any other tag gives null, unlike
        // DanmakuFlameMaster, which also has an acfun loader and whose bili loader keeps the
        // stream as an input-stream data source rather than reading it into text.
        return TAG_BILI.equalsIgnoreCase(tag) ? new TextLoader() : null;
    }

    private static class TextLoader implements ILoader {
        private String text;

        @Override
        public IDataSource<?> getDataSource() {
            return new IDataSource<String>() {
                @Override
                public String data() {
                    return text;
                }

                @Override
                public void release() {
                    text = null;
                }
            };
        }

        @Override
        public void load(InputStream in) throws IllegalDataException {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                text = out.toString("UTF-8");
            } catch (IOException e) {
                throw new IllegalDataException(e);
            }
        }
    }
}
