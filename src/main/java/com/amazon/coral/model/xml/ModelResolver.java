package com.amazon.coral.model.xml;

import com.amazon.coral.model.ListModel;
import com.amazon.coral.model.MapModel;
import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelIndexFactoryException;
import com.amazon.coral.model.ReferenceModel;
import com.amazon.coral.model.StructureModel;
import com.amazon.coral.model.Traits;
import com.amazon.coral.model.basic.BasicModel;
import com.amazon.coral.model.basic.BasicTraits;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Registers models by id and rejects a second, distinct model under the same id. It then attaches
 * traits to the registered models, which is why resolveModels must run before resolveTraits on the
 * same instance.
 */
class ModelResolver
{
    private final HashMap<Model.Id,Model> resolved = new HashMap<Model.Id,Model>();

    public void resolveTraits(Set<Traits> traits)
    {
        // NB: Assigning traits to a target that already has traits
        // throws an error unless the traits are equivalent.

        for (Traits t : traits)
        {
            final Model.Id id = t.getTarget();

            // A target namespace of exactly "#" applies the traits to many models at once instead
            // of one.
            if (isShortcutTraits(id)) {
                expandShortcutTraits(t);

            } else {
                // Only models already registered by resolveModels can receive traits, and the
                // lookup is by exact id.
                final BasicModel model = (BasicModel)resolved.get(id);
                if (model == null) {
                    throw new ModelIndexFactoryException(
                        "No model was defined for " +
                        id + " @" + t.getSource()
                    );
                }

                final Traits last = model.setTraits(t);
                // Attaching the same instance again, or an equal one, is accepted.
                if (last != null        &&
                    last != t           &&
                    !last.equals(t))
                {
                    throw new ModelIndexFactoryException(
                        "Duplicate traits defined for " +
                        id + " @" + t.getSource() +
                        " and @" + last.getSource()
                    );
                }
            }
        }
    }

    public void resolveModels(Set<Model> models)
    {
        // Repeats until a pass registers no new id. Members found in one pass are registered in
        // the next, and their own members in the pass after. Every pass revisits every model, so
        // re-registering one must stay harmless.
        for (;;) {
            final HashSet<Model> produce = new HashSet<Model>();
            final int generation = resolved.size();

            // 1. visit each of the models with the
            // intention of resolving it into the
            // repository.

            for (Model model : models) {
                doResolve(model, produce);
            }

            // 2. add the produced models only after
            // iterating, so the set is not modified
            // while it is being visited.

            models.addAll(produce);

            // 3. check for completion. stop once a
            // pass adds nothing new to the resolved
            // list.

            if (generation == resolved.size()) {
                break;
            }
        }
    }

    private void doResolve(final Model model, final Set<Model> produce)
    {
        // 1. remember any models that are referenced
        // by this model itself.

        if (model instanceof ListModel) {
            final ListModel list = (ListModel)model;
            final Model member = list.getMemberModel();

            if (!resolved.containsKey(member.getId())) {
                produce.add(member);
            }
        }

        if (model instanceof MapModel) {
            final MapModel map = (MapModel)model;
            Model member;

            member = map.getKeyModel();
            if (!resolved.containsKey(member.getId())) {
                produce.add(member);
            }

            member = map.getValueModel();
            if (!resolved.containsKey(member.getId())) {
                produce.add(member);
            }
        }

        // 2. remember any models that are referenced
        // through the member names.

        if (model instanceof StructureModel) {
            final StructureModel structure = (StructureModel)model;

            for (CharSequence name : structure.getMemberNames())
            {
                final ReferenceModel member = structure.getMemberModel(name);
                if (!resolved.containsKey(member.getId())) {
                    produce.add(member);
                }
            }
        }

        // 3. put the model into the resolved list
        // so that it can be the target of previously
        // produced models.

        final Model.Id id = model.getId();
        // Putting the same instance again is allowed, since every pass re-registers every model. A
        // different instance under an equal id fails.
        final Model last = resolved.put(id, model);

        if (last != null &&
            last != model)
        {
            throw new ModelIndexFactoryException(
                "Duplicate model definition found @" +
                last.getId().getSource() +
                " and @" + id
            );
        }
    }

    private boolean isShortcutTraits(Model.Id id) {
        return "#".equals(id.getNamespace());
    }

    private void expandShortcutTraits(final Traits shortcutTraits)
    {
        // Example: a target named "foo" matches every registered model whose namespace starts with
        // "foo#".
        final String namespace = shortcutTraits.getTarget().getName() + '#';
        for (Model model : resolved.values())
        {
            if (model.getId().getNamespace().startsWith(namespace))
            {
                // Each matched model gets its own clone retargeted to its id, so the shortcut
                // instance itself is not attached here.
                final BasicTraits newTraits = ((BasicTraits) shortcutTraits).clone();
                newTraits.setTarget(model.getId());

                final Traits last = ((BasicModel)model).setTraits(newTraits);
                if (last != null        &&
                    last != newTraits   &&
                    !last.equals(newTraits))
                {
                    throw new ModelIndexFactoryException(
                        "Duplicate traits defined for " +
                            model.getId() + " @" + shortcutTraits.getSource() +
                            " and @" + last.getSource()
                    );
                }
            }
        }
    }
}
