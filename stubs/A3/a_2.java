// Stand-in for the coroutine launcher the premium helper uses (a billing SDK, not rebuilt): runs
// the given block at once.
package A3;

public class a_2 {
    public static Object t(Object scope, Object context, Object start, Runnable block, int flags) {
        block.run();
        return null;
    }
}
