// Stand-in for the ironSource SDK: the rewarded video listener.
package com.ironsource.b.f;

import com.ironsource.b.d.b;
import com.ironsource.b.e.l;

public interface t {
  /** Closed. */
  void i();
  /** Availability changed. */
  void b(boolean available);
  /** Rewarded. */
  void a(l placement);
  /** Clicked. */
  void b(l placement);
  /** Opened. */
  void h();
  /** Started. */
  void j();
  /** Ended. */
  void k();
  /** Failed to show. */
  void e(b error);
}
