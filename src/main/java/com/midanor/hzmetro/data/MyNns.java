/*
 * Resolves host names for OkHttp through the system resolver and logs each requested name. It
 * returns every resolved address, with the IPv4 ones placed ahead of the others.
 */
package com.midanor.hzmetro.data;

import com.midanor.hzmetro.util.LogUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class MyNns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        LogUtil.e("hostname:"+hostname);
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        } else {
            try {
                List<InetAddress> inetAddressList = new ArrayList<>();
                // An UnknownHostException thrown by getAllByName for an unresolvable name
                // propagates unchanged.
                InetAddress[] allByName = InetAddress.getAllByName(hostname);

                // IPv4 addresses are moved to the front of the list
                for (InetAddress address : allByName) {
                    if (address instanceof Inet4Address) {
                        // Prepending reverses the relative order of the IPv4 addresses. For
                        // example, resolver output [v4a, v6a, v4b] becomes [v4b, v4a, v6a].
                        inetAddressList.add(0, address);
                    } else {
                        inetAddressList.add(address);
                    }
                }
                return inetAddressList;
            } catch (NullPointerException nullPointerException) {
                // The NullPointerException is kept as the cause, so callers only have to handle
                // the UnknownHostException that the Dns interface declares.
                UnknownHostException unknownHostException = new UnknownHostException();
                unknownHostException.initCause(nullPointerException);
                throw unknownHostException;
            }
        }
    }
}
