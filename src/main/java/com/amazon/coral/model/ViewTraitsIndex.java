package com.amazon.coral.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Serves as an indexing mechanism for view traits.<br>
 * <br>
 * View traits are associated with a Coral model when it is being treated as a "view" of an existing
 * Coral structure - which for the purposes of identity, a view represents the same shape as the
 * structure it projects.<br>
 * <br>
 * For example, one view-based service may choose to project a pared-down projection of a Widget and
 * another view-based service may choose to project an augmented projection of a Widget. Both have
 * separate definitions, as they are different views, but their data representation is rooted in a
 * common model - Widget.
 */
public class ViewTraitsIndex extends WrappedModelIndex<ModelIndex> {

    /**
     * Maps each view id to the id of the structure it projects. A view has exactly one projection.
     */
    private final Map<Model.Id, Model.Id> viewProjectionMap = new HashMap<Model.Id, Model.Id>();

    /**
     * Inverse of viewProjectionMap: maps a projection id to every view projecting it, with no
     * duplicates.
     */
    private final Map<Model.Id, Set<Model.Id>> projectionViewMap = new HashMap<Model.Id, Set<Model.Id>>();

    /**
     * Create a ViewTraitsIndex
     *
     * @param index
     */
    public ViewTraitsIndex(final ModelIndex index) {
        super(index);
        // Only structure models are scanned, so view traits on other model kinds are never
        // indexed. Both maps are filled once here and not changed afterwards.
        for (final Model.Id id : index.getModels(StructureModel.class)) {
            final Model model = index.getModel(id);
            final ViewTraits t = model.getTraits(ViewTraits.class);
            if (t != null) {
                final Model.Id projection = t.getProjection();
                viewProjectionMap.put(id, projection);
                Set<Model.Id> views = projectionViewMap.get(projection);
                if (views == null) {
                    views = new HashSet<Model.Id>();
                    projectionViewMap.put(projection, views);
                }
                views.add(id);
            }
        }
    }

    /**
     *
     * @param id id of potential view
     * @param of id of potential projection
     * @return true iff <code>id</code> is a view whose projection is <code>of</code>
     * @throws IllegalArgumentException if any parameter is null
     */
    public boolean isView(final Model.Id id, final Model.Id of) {
        if (id == null) {
            throw new IllegalArgumentException();
        }
        if (of == null) {
            throw new IllegalArgumentException();
        }
        // An id that is not a view, or is a view of a different projection, gives false.
        final Model.Id projection = viewProjectionMap.get(id);
        return (projection == null ? false : projection.equals(of));
    }

    /**
     * Returns the inverse of {@link ViewTraitsIndex#getProjection(Model.Id)}.
     *
     * @param id id of potential projection
     * @return set of {@link Model.Id ids} of {@link StructureModel views}
     *         whose projection is <code>id</code>
     * @throws IllegalArgumentException if any parameter is null
     */
    public Set<Model.Id> getViews(final Model.Id id) {
        if (id == null) {
            throw new IllegalArgumentException();
        }
        // A known projection returns the index's own set, which callers must not modify. An
        // unknown id gets an immutable empty set.
        Set<Model.Id> views = projectionViewMap.get(id);
        if (views == null) {
            views = Collections.emptySet();
        }

        return views;
    }

    /**
     *
     * @param id id of potential view
     * @return the view projection of <code>id</code>, if it exists, or null
     * @throws IllegalArgumentException if any parameter is null
     */
    public Model.Id getProjection(final Model.Id id) {
        if (id == null) {
            throw new IllegalArgumentException();
        }
        return viewProjectionMap.get(id);
    }
}
