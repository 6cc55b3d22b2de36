// Stand-in for L2Hostility's TraitConfig: a trait's cost, weight, max rank and minimum mob level.
package dev.xkmc.l2hostility.content.config;

public record TraitConfig(int cost, int weight, int max_rank, int min_level) {
}
