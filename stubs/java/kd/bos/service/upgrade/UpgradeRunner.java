/*
 * Does the host platform's part of an upgrade (see README): loads an upgrade service by class
 * name, calls its before hook and then its after hook with the given strings, and prints each
 * hook's result.
 */
package kd.bos.service.upgrade;

import java.util.Arrays;

public class UpgradeRunner {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: UpgradeRunner <service class> [ver] [iteration] [dbKey] [sqlFileName]");
            System.exit(2);
        }
        IUpgradeService service = (IUpgradeService) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        String[] hookArgs = Arrays.copyOfRange(args, 1, 5);
        print("beforeExecuteSqlWithResult", service.beforeExecuteSqlWithResult(hookArgs[0], hookArgs[1], hookArgs[2], hookArgs[3]));
        print("afterExecuteSqlWithResult", service.afterExecuteSqlWithResult(hookArgs[0], hookArgs[1], hookArgs[2], hookArgs[3]));
    }

    private static void print(String hook, UpgradeResult result) {
        System.out.println(hook + ": success=" + result.isSuccess()
                + ", errorInfo=" + result.getErrorInfo() + ", log=" + result.getLog());
    }
}
