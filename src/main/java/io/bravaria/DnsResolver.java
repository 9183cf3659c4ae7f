/*
 * Resolves one host and port on a worker thread that the constructor starts, so creating the
 * object begins the lookup at once. The worker stores either an address or an error under a shared
 * lock, and callers poll getResult until its status leaves 0. There is no retry or timeout here.
 */
package io.bravaria;

import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public class DnsResolver {
  public static class DnsResult {
    private int status;
    private InetSocketAddress address;
    private Exception error;

    public int getStatus() {
      return status;
    }

    public InetSocketAddress getAddress() {
      return address;
    }
  }

  /**
   * Guards address and error, which the worker writes and getResult reads from another thread.
   */
  private final Object lock = new Object();
  private final String host;
  private final int port;
  private InetSocketAddress address;
  private Exception error;

  public DnsResolver(String host, int port) {
    this.host = host;
    this.port = port;

    Thread thread = new Thread(
      new Runnable() {
        @Override
        public void run() {
          resolve();
        }
      },
      "xtAsyncDNSResolverWorker");

    thread.start();
  }

  private void resolve() {
    try {
      // The InetSocketAddress constructor attempts the lookup; a bad port such as 70000 throws
      // IllegalArgumentException, which ends up as status 1.
      InetSocketAddress result = new InetSocketAddress(host, port);
      synchronized (lock) {
        if (result.isUnresolved()) {
          error = new UnknownHostException(host);
        } else {
          address = result;
        }
      }
    } catch (IllegalArgumentException e) {
      synchronized (lock) {
        error = e;
      }
    } catch (SecurityException e) {
      synchronized (lock) {
        error = e;
      }
    }
  }

  /**
   * Status 2 means a resolved address was produced, 1 means the name did not resolve or an
   * exception was caught, and 0 means the worker has not finished.
   */
  public DnsResult getResult() {
    // Builds a fresh snapshot on each call, copying the fields under the lock so status and
    // address always agree.
    DnsResult result = new DnsResult();
    synchronized (lock) {
      if (address != null) {
        result.status = 2;
        result.address = address;
      } else if (error != null) {
        result.status = 1;
        result.error = error;
      } else {
        result.status = 0;
      }
    }

    return result;
  }
}
