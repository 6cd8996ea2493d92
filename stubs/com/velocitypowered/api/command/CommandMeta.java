// Stand-in for the Velocity API (not available here): only the members this project calls.
package com.velocitypowered.api.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The names a command is registered under. */
public final class CommandMeta {
    private final List<String> aliases;

    private CommandMeta(List<String> aliases) {
        this.aliases = aliases;
    }

    public Collection<String> getAliases() {
        return aliases;
    }

    public static final class Builder {
        private final List<String> aliases = new ArrayList<>();

        public Builder(String alias) {
            aliases.add(alias);
        }

        public Builder aliases(String... more) {
            aliases.addAll(List.of(more));
            return this;
        }

        public Builder plugin(Object plugin) {
            return this;
        }

        public CommandMeta build() {
            return new CommandMeta(List.copyOf(aliases));
        }
    }
}
