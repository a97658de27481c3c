/*
 * Jackson-mapped post from the square feed, grouping its author, target, content, location, tags,
 * thumbs and replies as nested Serializable beans. Identity rests on id alone: equals and hashCode
 * both read only id, so two instances with the same id act as one in hash sets, maps and list
 * removal, whatever their other fields hold.
 */
package com.lantera.chemucao.squre.bean;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventBean implements Serializable {

    // 两个吐槽以id判断是否相同
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (this == o) {
            return true;
        } else if (o instanceof EventBean) {
            EventBean other = (EventBean) o;
            // TextUtils.equals treats two null ids as equal, so two beans with no id compare
            // equal.
            return TextUtils.equals(id, other.id);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, which matches equals treating null ids as equal, so the equals
        // and hashCode contract holds.
        return id == null ? 0 : id.hashCode();
    }

    @JsonProperty("type")
    public String type;

    @JsonProperty("time")
    public String time;

    @JsonProperty("id")
    public String id;

    @JsonProperty("source")
    public EventSourceBean source;

    @JsonProperty("target")
    public EventTargetBean target;

    @JsonProperty("content")
    public EventContentBean content;

    @JsonProperty("loc")
    public EventLocationBean loc;

    @JsonProperty("tags")
    public List<EventTagsBean> tags;

    @JsonProperty("flag")
    public String flag;

    @JsonProperty("thumbs")
    public List<EventThumbBean> thumbs;

    @JsonProperty("feedbacks")
    public List<EventReplyBean> feedbacks;

    //用于判断本地用户是否已经点过赞
    @JsonProperty("is_thumber")
    public boolean is_thumber;

}
