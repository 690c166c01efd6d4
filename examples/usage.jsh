// Prints the daily usage timelines of examples/sample.usage:
//   jshell --class-path target/classes examples/usage.jsh
import com.brabeza.*;
import com.brabeza.filter.*;
void show(String title, Map<?, ?> slots) {
    System.out.println(title);
    new TreeMap<Object, Object>(slots).forEach((day, hours) -> System.out.printf("  %tF  %.2f h%n",
            Long.parseLong((String) day), ((TimeValue) hours).getValue()));
}
LogParser log = new LogParser("examples/sample.usage");
UsageCache.initCache(log);
show("usage 1 (build-01, Compiler)", UsageCache.getUsage(log.getItemUsages().get(0), 0));
show("host build-01", UsageCache.getUsageByHost(log.getHosts().get(0), 0));
show("group Designer", UsageCache.getUsageByGroup(log.getGroups().get(1), 0));
/exit
