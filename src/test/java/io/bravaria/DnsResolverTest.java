/*
 * Checks DnsResolver's asynchronous status: 0 while pending, 2 once resolved with the requested
 * port kept, and 1 for an invalid port or an unknown host.
 */
package io.bravaria;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DnsResolverTest {
  private static DnsResolver.DnsResult await(DnsResolver resolver) throws InterruptedException {
    // Polls while the status is still 0 and gives up after about 5 s (500 times 10 ms).
    for (int i = 0; i < 500 && resolver.getResult().getStatus() == 0; i++) Thread.sleep(10);
    return resolver.getResult();
  }

  @Test
  public void resolvesLocalhost() throws Exception {
    DnsResolver.DnsResult result = await(new DnsResolver("localhost", 80));

    assertEquals(2, result.getStatus());
    assertEquals(80, result.getAddress().getPort());
  }

  @Test
  public void invalidPortOrUnknownHostIsAnError() throws Exception {
    assertEquals(1, await(new DnsResolver("localhost", -1)).getStatus());
    assertEquals(1, await(new DnsResolver("no-such-host.invalid", 80)).getStatus());
  }
}
