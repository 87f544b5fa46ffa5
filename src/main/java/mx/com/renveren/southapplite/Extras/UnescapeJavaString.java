package mx.com.renveren.southapplite.Extras;

/**
 * Convierte las secuencias de escape de un texto (octales, unicode, etc.) en algo mas entendible
 * para el usuario.
 */
public class UnescapeJavaString {
    public static String unescapeJavaString(String st) {

        StringBuilder sb = new StringBuilder(st.length());

        for (int i = 0; i < st.length(); i++) {
            char ch = st.charAt(i);
            if (ch == '\\') {
                // A trailing lone backslash is read as an escaped backslash, so it is kept once in
                // the output.
                char nextChar = (i == st.length() - 1) ? '\\' : st
                        .charAt(i + 1);
                // Octal escape?
                if (nextChar >= '0' && nextChar <= '7') {
                    String code = "" + nextChar;
                    i++;
                    // As in Java, three octal digits only when the first is 0 to 3, so "\101"
                    // gives 65 ('A') and "\777" gives 63 ('?') followed by '7'.
                    if ((i < st.length() - 1) && st.charAt(i + 1) >= '0'
                            && st.charAt(i + 1) <= '7') {
                        code += st.charAt(i + 1);
                        i++;
                        if (nextChar <= '3' && (i < st.length() - 1) && st.charAt(i + 1) >= '0'
                                && st.charAt(i + 1) <= '7') {
                            code += st.charAt(i + 1);
                            i++;
                        }
                    }
                    sb.append((char) Integer.parseInt(code, 8));
                    continue;
                }
                switch (nextChar) {
                    case '\\':
                        ch = '\\';
                        break;
                    case 'b':
                        ch = '\b';
                        break;
                    case 'f':
                        ch = '\f';
                        break;
                    case 'n':
                        ch = '\n';
                        break;
                    case 'r':
                        ch = '\r';
                        break;
                    case 't':
                        ch = '\t';
                        break;
                    case '\"':
                        ch = '\"';
                        break;
                    case '\'':
                        ch = '\'';
                        break;
                    // Hex Unicode: u????
                    case 'u':
                        // Fewer than four characters follow the 'u', so only 'u' is emitted and
                        // the backslash is dropped.
                        if (i >= st.length() - 5) {
                            ch = 'u';
                            break;
                        }
                        // Non-hex characters in the four positions keep the text as it is.
                        int code;
                        try {
                            code = Integer.parseInt(
                                    "" + st.charAt(i + 2) + st.charAt(i + 3)
                                            + st.charAt(i + 4) + st.charAt(i + 5), 16);
                        } catch (NumberFormatException e) {
                            sb.append(ch);
                            continue;
                        }
                        sb.append(Character.toChars(code));
                        // This skips the 'u' and the four digits. continue avoids the i++ and
                        // append below.
                        i += 5;
                        continue;
                    // An unknown escape is kept as it is: the backslash now, the letter next.
                    default:
                        sb.append(ch);
                        continue;
                }
                // This skips the escape letter, which has already been turned into ch.
                i++;
            }
            sb.append(ch);
        }
        return sb.toString();
    }

}
