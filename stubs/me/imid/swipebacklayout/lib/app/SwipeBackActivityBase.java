// Stand-in for SwipeBackLayout's activity contract (not served).
package me.imid.swipebacklayout.lib.app;

public interface SwipeBackActivityBase {
}
