// Stand-in for Brigadier's CommandDispatcher: registers command trees, runs a command line through
// them as the source it is given, and completes a partly typed line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Walks the line word by word into the children the source may use (literals before
     * arguments) and runs the command of the node it ends on.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        StringReader reader = new StringReader(input, 0);
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                reader.setCursor(reader.getCursor() + 1);
            }
            node = next(node, reader, context);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }

    /**
     * The suggestions for the word being typed at the end of the line: the names of the literal
     * children that start with it and what the argument children's suggestion providers offer.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        StringReader reader = new StringReader(input, 0);
        CommandNode<S> node = root;
        List<String> result = new ArrayList<>();
        try {
            while (input.indexOf(' ', reader.getCursor()) >= 0) {
                node = next(node, reader, context);
                reader.setCursor(reader.getCursor() + 1);
            }
            String typed = reader.getRemaining();
            for (CommandNode<S> child : usable(node, source)) {
                if (child.isLiteral() && child.getName().startsWith(typed)) {
                    result.add(child.getName());
                } else if (child.getSuggestions() != null) {
                    result.addAll(child.getSuggestions().getSuggestions(context, new SuggestionsBuilder(input, reader.getCursor()))
                            .join().getList());
                }
            }
        } catch (CommandSyntaxException e) {
            // nothing to suggest after a word that does not parse
        }
        return CompletableFuture.completedFuture(new Suggestions(result));
    }

    CommandNode<S> next(CommandNode<S> node, StringReader reader, CommandContext<S> context)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        for (CommandNode<S> child : usable(node, context.getSource())) {
            reader.setCursor(start);
            if (child.isLiteral()) {
                if (reader.readUnquotedString().equals(child.getName())) return child;
                continue;
            }
            try {
                Object value = child.getType().parse(reader);
                if (!reader.canRead() || reader.peek() == ' ') {
                    context.putArgument(child.getName(), value);
                    return child;
                }
            } catch (CommandSyntaxException e) {
                // try the next child
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command at position " + start + ": " + reader.getString());
    }

    List<CommandNode<S>> usable(CommandNode<S> node, S source) {
        return node.getChildren().stream().filter(child -> child.canUse(source))
                .sorted(Comparator.comparing(child -> !child.isLiteral())).toList();
    }
}
