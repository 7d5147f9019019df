// Stand-in for the JPush SDK's alias/tag operation result (the push service can't be had here).
package cn.jpush.android.api;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Result of an alias or tag operation, handed to onAliasOperatorResult / onTagOperatorResult. */
public class JPushMessage {

    private final String alias;
    private final Set<String> tags;
    private final int sequence;
    private final int errorCode;

    JPushMessage(String alias, Set<String> tags, int sequence, int errorCode) {
        this.alias = alias;
        this.tags = tags == null ? null : Collections.unmodifiableSet(new LinkedHashSet<>(tags));
        this.sequence = sequence;
        this.errorCode = errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    /** The sequence number the caller passed to the operation. */
    public int getSequence() {
        return sequence;
    }

    /** 0 on success. */
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{alias='" + alias + "', tags=" + tags + ", sequence=" + sequence
                + ", errorCode=" + errorCode + '}';
    }
}
