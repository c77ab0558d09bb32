/*
 * Text message whose extra field carries a JSON array of content modules, each with a numeric
 * kind, a string value and an optional height and width. Parsing runs the inherited text parsing
 * first, so text and extra are set, and then rebuilds the module list from extra. Serializing is
 * left entirely to TextMessage.
 */
package com.calravo.imlib.core.message;

import com.calravo.core.utils.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RichContentMessage extends TextMessage {

    /**
     * Starts as an empty list, so getModules returns a list before any parse. Each parseContent
     * call replaces it with whatever JsonUtils.fromJsonList returns for the current extra.
     */
    List<RichContentModule> modules = new ArrayList<>();

    @Override
    public String toJson() {
        return super.toJson();
    }

    @Override
    public JSONContent parseContent() {
        JSONContent content = super.parseContent();
        // Must follow super.parseContent, because that call sets extra from the parsed JSON.
        // Running it first would read the previous extra.
        parseModules();
        return content;
    }

    private void parseModules() {
        modules = JsonUtils.fromJsonList(getExtra(), RichContentModule.class);
    }

    public List<RichContentModule> getModules() {
        return modules;
    }

    @Override
    public Type getMessageType() {
        return Type.RICH_CONTENT;
    }

    public static class RichContentModule implements Serializable {
        private static final long serialVersionUID = 7559651868581198038L;

        private SizeBean size;
        private int type;

        private String value;

        public SizeBean getSize() {
            return size;
        }

        public void setSize(SizeBean size) {
            this.size = size;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public static class SizeBean implements Serializable {
            private static final long serialVersionUID = 5277767091681773044L;

            private int height;
            private int width;

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }
        }
    }


}
