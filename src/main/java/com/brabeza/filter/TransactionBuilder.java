package com.brabeza.filter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.brabeza.Amount;
import com.brabeza.Item;

/**
 * Collects the values of one data entry and writes them into an item, and,
 * when the selection is not empty, into its children too.
 */
public class TransactionBuilder {
    /**
     * Null means not given and is not written; values stay between commits, so a later commit
     * writes them again unless a setter changes them.
     */
    private Item account;
    private String selection;
    private Date startDate;
    private Amount duration;
    private Date endDate;
    private Date baseDate;
    private Integer percent;
    private Amount lag;
    private Date targetDate;
    private Amount targetLag;
    private String description = "";

    /**
     * @param item the item to write into when commit is given none
     */
    public void setAccount(Item item) {
        account = item;
    }

    /**
     * @param value a non-empty value writes into the item's children too
     */
    public void setSelection(String value) {
        selection = value;
    }

    public void setStartDate(Date date) {
        startDate = date;
    }

    public void setDuration(Amount amount) {
        duration = amount;
    }

    public void setEndDate(Date date) {
        endDate = date;
    }

    public void setBaseDate(Date date) {
        baseDate = date;
    }

    /**
     * Boxed so null can mean unset; no setter clears it once set.
     */
    public void setPercent(int value) {
        percent = Integer.valueOf(value);
    }

    public void setLag(Amount amount) {
        lag = amount;
    }

    public void setTargetDate(Date date) {
        targetDate = date;
    }

    public void setTargetLag(Amount amount) {
        targetLag = amount;
    }

    /**
     * Checks the values and, when they hold, writes them into the item (columns
     * start 2, finish 3, duration 4, percent 5, lag 13, target date 14, target
     * lag 15). A start with a duration also sets the finish, unless an end date
     * is given. On any error nothing is written.
     * 
     * @param item the item to write into; null takes the account
     * @return the error messages, empty on success
     */
    public ArrayList<String> commit(Item item) {
        ArrayList<String> errors = new ArrayList<String>();
        // A missing item is collected like the other errors, so all messages come back together.
        Item target = (item != null) ? item : account;
        if (target == null) {
            errors.add("No item is selected.");
        }
        Date finish = endDate;
        if (finish == null && startDate != null && duration != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            // The start day counts: a start on the 1st with 3 days gives the 3rd, 1.5 days rounds
            // up to 2 and gives the 2nd, and 0 or under one day keeps the start. The time of day
            // is kept.
            calendar.add(Calendar.DAY_OF_MONTH, Math.max(0, (int) Math.ceil(duration.toDays()) - 1));
            finish = calendar.getTime();
        }
        // An explicit end date is checked too; a finish equal to the start passes.
        if (startDate != null && finish != null && finish.before(startDate)) {
            errors.add("The finish is before the start.");
        }
        if (baseDate != null && targetDate != null && targetDate.before(baseDate)) {
            errors.add("The target date is before the base date.");
        }
        // 0 and 100 are both allowed.
        if (percent != null && (percent.intValue() < 0 || percent.intValue() > 100)) {
            errors.add("The percent complete is not between 0 and 100.");
        }
        // On any error nothing is written and the description keeps the text of the last
        // successful commit.
        if (!errors.isEmpty()) {
            return errors;
        }
        write(target, finish);
        StringBuilder text = new StringBuilder();
        append(text, "start", startDate);
        append(text, "finish", finish);
        append(text, "duration", duration);
        append(text, "percent", percent);
        append(text, "lag", lag);
        append(text, "target", targetDate);
        append(text, "target lag", targetLag);
        // Only direct children get the values, with the same computed finish; a null child list
        // writes nothing more and adds no count.
        if (selection != null && selection.length() > 0) {
            List<Item> children = target.getChildren();
            if (children != null) {
                for (Item child : children) {
                    write(child, finish);
                }
                text.append(", also in ").append(children.size()).append(" children");
            }
        }
        description = text.toString();
        return errors;
    }

    /**
     * @return a short text of the values that the last commit wrote
     */
    public String getDescription() {
        return description;
    }

    /** Writes the given values into one item. */
    private void write(Item item, Date finish) {
        if (startDate != null) {
            item.setValue(2, startDate);
        }
        if (finish != null) {
            item.setValue(3, finish);
        }
        if (duration != null) {
            item.setValue(4, duration);
        }
        if (percent != null) {
            item.setValue(5, percent);
        }
        if (lag != null) {
            item.setValue(13, lag);
        }
        if (targetDate != null) {
            item.setValue(14, targetDate);
        }
        if (targetLag != null) {
            item.setValue(15, targetLag);
        }
    }

    /** Adds "name value" to the text when the value is given. */
    private static void append(StringBuilder text, String name, Object value) {
        // Joins given values with ", ", e.g. "percent 40, lag " followed by the lag's text.
        if (value == null) {
            return;
        }
        if (text.length() > 0) {
            text.append(", ");
        }
        text.append(name).append(' ');
        text.append((value instanceof Date) ? Formatter.formatDate((Date) value) : value.toString());
    }
}
