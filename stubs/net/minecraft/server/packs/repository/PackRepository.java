// Stand-in for Minecraft's PackRepository: the available packs from its sources and the selected ones, in order.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PackRepository {
    private final List<RepositorySource> sources = new ArrayList<>();
    private Map<String, Pack> available = new LinkedHashMap<>();
    private List<Pack> selected = new ArrayList<>();

    public PackRepository(RepositorySource... sources) {
        this.sources.addAll(List.of(sources));
    }

    /** NeoForge's addition: the pack finders of AddPackFindersEvent join here. */
    public void addPackFinder(RepositorySource source) { sources.add(source); }

    public void reload() {
        Map<String, Pack> found = new LinkedHashMap<>();
        for (RepositorySource source : sources) source.loadPacks(p -> found.put(p.getId(), p));
        available = found;
        setSelected(getSelectedIds());
    }

    public Collection<String> getAvailableIds() { return available.keySet(); }

    /** Keeps the known ids in order, adds every required pack, and puts TOP packs last (highest priority). */
    public void setSelected(Collection<String> ids) {
        List<Pack> out = new ArrayList<>();
        for (String id : ids) if (available.containsKey(id) && !out.contains(available.get(id))) out.add(available.get(id));
        for (Pack p : available.values()) if (p.isRequired() && !out.contains(p)) out.add(p);
        out.sort((a, b) -> Boolean.compare(a.getDefaultPosition() == Pack.Position.TOP, b.getDefaultPosition() == Pack.Position.TOP));
        selected = out;
    }

    public Collection<String> getSelectedIds() { return selected.stream().map(Pack::getId).toList(); }

    public Collection<Pack> getSelectedPacks() { return selected; }
}
