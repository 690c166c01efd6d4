/*
 * Item type whose aliases and description come from a table of masked strings that is unmasked
 * once at class load.
 */
package com.brabeza.filter;

public class DescribedItem extends BaseItem {
    private static final String[] strings = { unmask(""), unmask(""), unmask("") };

    public DescribedItem() {
        super();
        // Aliases take the third table entry, then the second.
        aliases = new String[] {strings[2], strings[1]};
    }

    @Override
    public String getDescription() {
        // The description is the first table entry, passed through StringDecoder.decode on each
        // call.
        return StringDecoder.decode(strings[0]);
    }

    /**
     * XORs each character with a key chosen by its index mod 5, so five keys repeat along the
     * string.
     */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 100;
                    break;
                case 1:
                    k = 53;
                    break;
                case 2:
                    k = 66;
                    break;
                case 3:
                    k = 39;
                    break;
                default:
                    k = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }

}
