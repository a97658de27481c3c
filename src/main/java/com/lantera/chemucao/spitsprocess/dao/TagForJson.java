/*
 * JSON-ready list of tags, each holding its x and y position, content and type as strings.
 */
package com.lantera.chemucao.spitsprocess.dao;

import java.util.ArrayList;
import java.util.List;

public class TagForJson {
    /**
     * Starts as an empty list, so callers can add tags without a null check.
     */
    public List<TagItemForJson> tags = new ArrayList<>();

    public static class TagItemForJson {
        public String tag_x;
        public String tag_y;
        public String tag_content;
        public String tag_type;

        public TagItemForJson() {
        }

        public TagItemForJson(String tag_x, String tag_y, String tag_content, String tag_type) {
            this.tag_x = tag_x;
            this.tag_y = tag_y;
            this.tag_content = tag_content;
            this.tag_type = tag_type;
        }
    }
}
