/* Stand-in for MiniTemplator (biz.source_code.miniTemplator; the served minitemplator-repackaged jar lacks
 * TemplateSpecification and its constructor): fills a template text.
 *   ${name}                                       variable, empty until set
 *   <!-- $BeginBlock name --> ... <!-- $EndBlock name -->
 *                                                 block, output once per addBlock(name) with the values of
 *                                                 that moment (blocks may nest)
 *   <!-- $if flag --> ... <!-- $else --> ... <!-- $endIf -->
 *                                                 kept or dropped at construction from conditionFlags; a
 *                                                 condition is a list of flags, any one set makes it true
 * Names and flags ignore case. Setting a variable the template lacks does nothing. */
package biz.source_code.miniTemplator;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the template once at construction, first cutting out $if sections from the flags and then
 * building a tree of blocks, variable references and text. setVariable and addBlock then fill in
 * values and block instances, and generateOutput writes out the tree. Unlike the library, this
 * stub takes the template only as text, not from a file, and has no subtemplate includes or
 * $elseIf.
 */
public class MiniTemplator {

    public static class TemplateSpecification {
        public String templateText;
        public Set<String> conditionFlags;
    }

    public static class TemplateSyntaxException extends RuntimeException {
        public TemplateSyntaxException(String msg) {
            super("Syntax error in template: " + msg);
        }
    }

    /**
     * Only $if, $else and $endIf are recognized here. An $elseIf tag fails the word boundary after
     * "else", so it stays in the output as plain text, whereas the library evaluates it.
     */
    private static final Pattern CONDITION = Pattern.compile(
            "<!--\\s*\\$(if|else|endIf)\\b([^>]*?)-->", Pattern.CASE_INSENSITIVE);
    private static final Pattern TOKEN = Pattern.compile(
            "<!--\\s*\\$(BeginBlock|EndBlock)\\s+([^\\s>]+)\\s*-->|\\$\\{([^}\\s]+)\\}", Pattern.CASE_INSENSITIVE);

    /** A block's parts: String text, VarRef or Block. */
    private static class Block {
        final String name;
        final List<Object> parts = new ArrayList<>();
        final List<Block> children = new ArrayList<>();
        final Set<String> variables = new HashSet<>();
        /** instances added but not yet taken by an instance of the enclosing block */
        final List<Instance> pending = new ArrayList<>();

        Block(String name) {
            this.name = name;
        }
    }

    private static class VarRef {
        final String name;

        VarRef(String name) {
            this.name = name;
        }
    }

    private static class Instance {
        final Map<String, String> values = new HashMap<>();
        final Map<Block, List<Instance>> children = new HashMap<>();
    }

    private final Block mMain = new Block("");
    private final Map<String, Block> mBlocks = new HashMap<>();
    private final Set<String> mVariableNames = new HashSet<>();
    private final Map<String, String> mValues = new HashMap<>();

    public MiniTemplator(TemplateSpecification templateSpec) throws IOException, TemplateSyntaxException {
        if (templateSpec.templateText == null) {
            throw new IOException("No template text.");
        }
        Set<String> flags = new HashSet<>();
        if (templateSpec.conditionFlags != null) {
            for (String flag : templateSpec.conditionFlags) {
                flags.add(flag.toUpperCase(Locale.ROOT));
            }
        }
        parse(applyConditions(templateSpec.templateText, flags));
    }

    /**
     * Drops the parts of $if statements whose conditions are false, and the statements themselves.
     */
    private static String applyConditions(String text, Set<String> flags) {
        StringBuilder out = new StringBuilder();
        // Per open $if: {enclosing output on, its condition}
        Deque<boolean[]> stack = new ArrayDeque<>();
        boolean on = true;
        int pos = 0;
        Matcher m = CONDITION.matcher(text);
        while (m.find()) {
            if (on) {
                out.append(text, pos, m.start());
            }
            pos = m.end();
            String cmd = m.group(1).toLowerCase(Locale.ROOT);
            String expr = m.group(2).trim();
            if (cmd.equals("if")) {
                boolean value = evaluate(expr, flags);
                stack.push(new boolean[]{on, value});
                on = on && value;
            } else {
                if (stack.isEmpty()) {
                    throw new TemplateSyntaxException("$" + m.group(1) + " without matching $if.");
                }
                boolean[] state = stack.peek();
                if (cmd.equals("else")) {
                    on = state[0] && !state[1];
                } else {
                    stack.pop();
                    on = state[0];
                }
            }
        }
        if (!stack.isEmpty()) {
            throw new TemplateSyntaxException("Missing $endIf.");
        }
        if (on) {
            out.append(text, pos, text.length());
        }
        return out.toString();
    }

    private static boolean evaluate(String expr, Set<String> flags) {
        if (expr.isEmpty()) {
            throw new TemplateSyntaxException("Missing condition in $if.");
        }
        for (String flag : expr.split("[\\s|]+")) {
            if (flag.isEmpty()) {
                continue;
            }
            if (flags.contains(flag.toUpperCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private void parse(String text) {
        Deque<Block> stack = new ArrayDeque<>();
        stack.push(mMain);
        int pos = 0;
        Matcher m = TOKEN.matcher(text);
        while (m.find()) {
            Block current = stack.peek();
            if (m.start() > pos) {
                current.parts.add(text.substring(pos, m.start()));
            }
            pos = m.end();
            if (m.group(3) != null) {
                String name = m.group(3).toUpperCase(Locale.ROOT);
                current.parts.add(new VarRef(name));
                current.variables.add(name);
                mVariableNames.add(name);
            } else if (m.group(1).equalsIgnoreCase("BeginBlock")) {
                String name = m.group(2).toUpperCase(Locale.ROOT);
                if (mBlocks.containsKey(name)) {
                    throw new TemplateSyntaxException("Duplicate block name \"" + m.group(2) + "\".");
                }
                Block block = new Block(name);
                mBlocks.put(name, block);
                current.parts.add(block);
                current.children.add(block);
                stack.push(block);
            } else {
                String name = m.group(2).toUpperCase(Locale.ROOT);
                if (current == mMain || !current.name.equals(name)) {
                    throw new TemplateSyntaxException("$EndBlock \"" + m.group(2) + "\" does not match an open block.");
                }
                stack.pop();
            }
        }
        if (stack.peek() != mMain) {
            throw new TemplateSyntaxException("Missing $EndBlock for block \"" + stack.peek().name + "\".");
        }
        if (pos < text.length()) {
            mMain.parts.add(text.substring(pos));
        }
    }

    public void setVariable(String variableName, String variableValue) {
        String name = variableName.toUpperCase(Locale.ROOT);
        // A name the template does not use is dropped silently here, while the library's
        // two-argument setVariable throws VariableNotDefinedException.
        if (mVariableNames.contains(name)) {
            mValues.put(name, variableValue == null ? "" : variableValue);
        }
    }

    /**
     * Adds one instance of the block with the current variable values and the sub-block instances added
     * since the last time.
     */
    public void addBlock(String blockName) {
        Block block = mBlocks.get(blockName.toUpperCase(Locale.ROOT));
        if (block == null) {
            // The library throws its own BlockNotDefinedException here rather than
            // IllegalArgumentException.
            throw new IllegalArgumentException("Block \"" + blockName + "\" not defined in template.");
        }
        block.pending.add(newInstance(block));
    }

    private Instance newInstance(Block block) {
        Instance instance = new Instance();
        for (String name : block.variables) {
            String value = mValues.get(name);
            instance.values.put(name, value == null ? "" : value);
        }
        for (Block child : block.children) {
            instance.children.put(child, new ArrayList<>(child.pending));
            child.pending.clear();
        }
        return instance;
    }

    public String generateOutput() {
        StringBuilder out = new StringBuilder();
        write(mMain, newInstance(mMain), out);
        return out.toString();
    }

    private static void write(Block block, Instance instance, StringBuilder out) {
        for (Object part : block.parts) {
            if (part instanceof String) {
                out.append((String) part);
            } else if (part instanceof VarRef) {
                out.append(instance.values.get(((VarRef) part).name));
            } else {
                Block child = (Block) part;
                for (Instance childInstance : instance.children.get(child)) {
                    write(child, childInstance, out);
                }
            }
        }
    }
}
