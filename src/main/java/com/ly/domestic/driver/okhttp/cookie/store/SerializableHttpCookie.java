/*
 * Wraps an OkHttp Cookie so it can pass through Java serialization. Both cookie fields are
 * transient, so default serialization writes neither of them, and the private
 * writeObject/readObject hooks carry the data instead. writeObject writes nine values in a fixed
 * order, and readObject must read them back in exactly that order to rebuild the cookie into
 * clientCookie. In a deserialized instance the constructor's cookie field is null, so getCookie
 * prefers the rebuilt cookie when there is one.
 */
package com.ly.domestic.driver.okhttp.cookie.store;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableHttpCookie implements Serializable{
    /**
     * Stored streams only deserialize while this value stays the same; changing it makes old data
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6374381323722046732L;

    private transient final Cookie cookie;
    private transient Cookie clientCookie;

    public SerializableHttpCookie(Cookie cookie){
        this.cookie=(cookie);
    }
    /**
     * Reads name, value, expiry, domain, path, then secure, httpOnly, hostOnly and persistent,
     * which mirrors the order used in writeObject.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        String name = (String) stream.readObject();
        String value = (String) stream.readObject();
        long expiresAt = stream.readLong();
        String domain = (String) stream.readObject();
        String path = (String) stream.readObject();
        boolean secure = stream.readBoolean();
        boolean httpOnly = stream.readBoolean();
        boolean hostOnly = stream.readBoolean();
        boolean persistent = stream.readBoolean();
        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value);
        // Expiry is applied only for persistent cookies, so a session cookie is rebuilt without
        // the stored expiresAt value and stays non-persistent.
        builder = persistent ? builder.expiresAt(expiresAt) : builder;

        // hostOnlyDomain keeps the host-only flag; domain would let the rebuilt cookie match
        // subdomains too.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;

        clientCookie = builder.build();
    }
    /**
     * Requires cookie to be non-null, which holds for instances made through the constructor with
     * a cookie.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.writeObject(cookie.name());
        stream.writeObject(cookie.value());
        stream.writeLong(cookie.expiresAt());
        stream.writeObject(cookie.domain());
        stream.writeObject(cookie.path());
        stream.writeBoolean(cookie.secure());
        stream.writeBoolean(cookie.httpOnly());
        stream.writeBoolean(cookie.hostOnly());
        stream.writeBoolean(cookie.persistent());
    }
    public Cookie getCookie() {
        // Falls back to the constructor's cookie when readObject has not run.
        Cookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }
}
